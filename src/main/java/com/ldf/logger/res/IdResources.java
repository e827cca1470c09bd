package com.ldf.logger.res;

import com.ldf.logger.R;

public class IdResources {
    public static int button = R.id.button;
}
