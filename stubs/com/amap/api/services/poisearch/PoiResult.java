// Stand-in for the search SDK's PoiResult (a POI search result of the server): a value type.
package com.amap.api.services.poisearch;

public class PoiResult {
}
