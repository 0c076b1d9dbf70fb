package e.b.c.a.i.f;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Stand-in for the Remote Config constants (not served): the values' charset and the texts read
 * as true (b) and as false (c).
 */
public class q {
    public static final Charset a = Charset.forName("UTF-8");
    public static final Pattern b = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern c = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
}
