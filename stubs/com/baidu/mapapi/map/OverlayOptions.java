// Stand-in for the Baidu map SDK (a renderer, not rebuilt here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
