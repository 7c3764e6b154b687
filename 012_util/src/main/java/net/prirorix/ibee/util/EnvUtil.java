package net.prirorix.ibee.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnvUtil {

    public static String replaceEnvVars(String expr) {
        // Matches ${NAME} placeholders; NAME may contain word chars, dots and dashes
        Pattern pattern = Pattern.compile("\\$\\{([\\w\\.-]+)\\}");
        Matcher matcher = pattern.matcher(expr);
        StringBuilder buf = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            String var = matcher.group(1);
            String envVar = System.getenv().get(var);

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
