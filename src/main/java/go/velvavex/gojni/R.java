package go.velvavex.gojni;

public final class R {
    private R() {}

}
