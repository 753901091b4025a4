package com.torrino.network;

public final class R {
    public static final class string {
        public static final int app_name=0x7f080043;
        public static final int hello=0x7f0800bc;
    }
    public static final class layout {
        public static final int main=0x7f030044;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200f8;

    }
}
