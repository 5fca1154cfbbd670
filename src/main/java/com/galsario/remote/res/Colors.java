/*
 * Twelve integer colour constants valued 0x7f070000 (black) to 0x7f07000b
 * (screen_dark_transparent) in declaration order; as compile-time constants they are copied into
 * each class that reads them, so changes need those classes recompiled.
 */
package com.galsario.remote.res;

public final class Colors {

    public final static int black = 0x7f070000;
    public final static int white = 0x7f070001;
    public final static int blue = 0x7f070002;
    public final static int light_blue = 0x7f070003;
    public final static int gray = 0x7f070004;
    public final static int light_black = 0x7f070005;
    public final static int background = 0x7f070006;
    public final static int lighter_gray = 0x7f070007;
    public final static int darker_gray = 0x7f070008;
    public final static int red = 0x7f070009;
    public final static int dark_black = 0x7f07000a;
    public final static int screen_dark_transparent = 0x7f07000b;

}
