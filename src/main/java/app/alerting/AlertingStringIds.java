package app.alerting;

/**
 * Build-time string identifiers; must match the packaged resources.
 */
public abstract class AlertingStringIds {

    public static int stringA = 2132017188;
    public static int stringB = 2132017223;
    public static int stringC = 2132018758;
    public static int stringD = 2132018759;
    public static int stringE = 2132018760;
    public static int stringF = 2132018762;
    public static int stringG = 2132018763;
    public static int stringH = 2132018764;
    public static int stringI = 2132018765;
    public static int stringJ = 2132018766;
    public static int stringK = 2132018767;
}
