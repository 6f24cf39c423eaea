// Stand-in for the Baidu map SDK's OverlayOptions: what to put on the map; markers are the only kind the app uses.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Marker toMarker();
}
