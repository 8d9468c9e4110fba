// Stand-in for the map SDK's ISingletonService: a marker for services kept as one instance.
package com.autonavi.common;

public interface ISingletonService {
}
