package com.google.firebase.remoteconfig;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Stand-in for the Remote Config constants (not served): the values' charset and the texts read
 * as true and as false.
 */
public class ConfigValues {
    public static final Charset CHARSET = Charset.forName("UTF-8");
    public static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
}
