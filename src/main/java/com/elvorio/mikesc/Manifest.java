package com.elvorio.mikesc;

public final class Manifest {
    public static final class permission {
        public static final String mikesc = "getui.permission.GetuiService.com.elvorio.mikesc";
    }
}
