// Stand-in for SmartRefreshLayout 1.0.x (not served by a registry): the type handed to the listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
