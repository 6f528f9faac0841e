package text;

public class TextUtil {
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
