package com.norvitor.instalador;

public final class R {
    private R() {}
}
