// Stand-in for the search SDK's RegeocodeAddress (a reverse-geocoding result of the server): a value type.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
}
