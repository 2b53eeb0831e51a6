package voicecontrol.jalvolor.com.sylinhiray;

public final class R {
    private R(){}
}
