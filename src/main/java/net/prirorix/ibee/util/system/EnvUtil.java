package net.prirorix.ibee.util.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnvUtil {

    /**
     * Value of a system property (e.g. set with -D or by a script) or else of an environment variable.
     * Returns null when neither is set and optional is true, else throws.
     */
    public static String getEnv(String name, boolean optional) {
        String value = System.getProperty(name);
        if (value == null) {
            value = System.getenv(name);
        }
        if (value == null && !optional) {
            throw new RuntimeException(String.format("Variable '%s' is neither a system property nor an environment variable.", name));
        }
        return value;
    }

    public static String replaceEnvVars(String expr) {
        // Matches ${NAME} placeholders; NAME may contain word chars, dots and dashes
        Pattern pattern = Pattern.compile("\\$\\{([\\w\\.-]+)\\}");
        Matcher matcher = pattern.matcher(expr);
        StringBuilder buf = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            String var = matcher.group(1);
            String envVar = getEnv(var, true);

            buf.append(expr.substring(last, matcher.start()));

            if (envVar != null) {
                buf.append(envVar);
            } else {
                throw new RuntimeException(String.format(
                    "Unknown Env Variable '%s' in expr '%s'. Please ensure that the environment variable is set.",
                    var, expr));
            }
            last = matcher.end();
        }
        buf.append(expr.substring(last));
        return buf.toString();
    }

}
