// Stand-in for FlowLayoutManager (com.xiaofeng.android:flowlayoutmanager, not on Maven Central): line alignment.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT
}
