package com.ldf.logger.res;

import com.ldf.logger.R;

public class LayoutResources {
    public static int logger_layout_bin = R.layout.logger_layout_bin;
}
