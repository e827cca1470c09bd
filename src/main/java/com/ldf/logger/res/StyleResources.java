package com.ldf.logger.res;

import com.ldf.logger.R;

public class StyleResources {
    public static int AnimationTranslucent = R.style.AnimationTranslucent;
}
