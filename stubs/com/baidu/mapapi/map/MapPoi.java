// Stand-in for the Baidu map SDK's MapPoi: a labelled place on the base map (the stand-in map shows none).
package com.baidu.mapapi.map;

public class MapPoi {
}
