/*
 * Command-line tool that builds one tokenised URL: main parses switches into static fields,
 * creates a URLTokenFactory and passes the fields to generateURL, then prints the result. Fields
 * keep their Java defaults (0, false, null) unless a switch sets them, apart from userParam, which
 * starts as __gda__.
 */
package com.renrovo.tokenisation.token.sitedelivery;

public final class genURL {
    static private boolean extensionFix;
    static private String userURL;
    static private String userParam = "__gda__";
    static private String userToken;
    static private String userSalt;
    static private String userExtract;
    static private long userTime;
    static private long userWindow;
    static private URLTokenFactory theFactory;

    private genURL() { }

    /**
     * Prints the version line, then the offending argument when error is non-null, then the usage
     * text.
     */
    private static void displayHelp(String error) {
       displayVersion();
       if (error != null){
          System.out.println("Unrecognized command-line argument: " + error);
       }

       System.out.println("usage: com.akamai.authentication.URLToken.gentoken [options]");
       System.out.println("   -u URL       URL to encode (required)");
       System.out.println("   -s salt      Salt for token generation algorithm (required)");
       System.out.println("   -x extract   Extracted value to use in token");
       System.out.println("   -p param     Query string param to generate (default: '" + "__gda__" + "')");
       System.out.println("   -t time      Time of token creation (default: current time)");
       System.out.println("   -w window    Valid time window in seconds");
       System.out.println("   -f           Include the IE extension fix");
       System.out.println("   -v version   Display program version and exit");
    }

    private static void displayVersion() {
        System.out.println("Akamai URL Authentication token generator version " + URLTokenFactory.getVersion());
    } 

    /**
     * Reads all the static fields, so it only works after main has filled them and created
     * theFactory.
     */
    private static void generateToken() {
       // Generate encoded version of URL and output
       String newURL = theFactory.generateURL(userURL, userParam, userWindow, userSalt, userExtract, userTime, extensionFix);
       System.out.println("URL: " + newURL);
    }

    public static void main(String[] args) {
        String valStr;
   
        // Exit codes: 0 after help, version or a generation attempt, and 2 for no arguments, an
        // unknown switch or a parse failure.
        if (args.length == 0) {
           System.out.println("Not enough command line arguments supplied");
           displayHelp(null);
           System.exit(2);
        }
        userToken = args[0];
   
        try {
            // The loop starts at index 0, so args[0] is also parsed as a switch; a value there
            // that is not a known switch hits the unknown-switch branch.
            for (int count = 0; count < args.length; count++) {
                valStr = args[count];
                // -h and -v are matched case-sensitively, the other switches case-insensitively.
                if ("-h".equals(valStr)) {
                    displayHelp(null);
                    System.exit(0);
                } else if ("-v".equals(valStr)) {
                    displayVersion();
                    System.exit(0);
                } else if ("-u".equalsIgnoreCase(valStr)) {
                    // retrieve URL to modify
                    count++;
                    // Switches that take a value advance count to read the next argument; such a
                    // switch at the end leaves args[count] out of range, which the catch below
                    // reports before exiting with 2.
                    userURL = args[count];
                } else if ("-s".equalsIgnoreCase(valStr)) {
                    // retrieve salt
                    count++;
                    userSalt = args[count];
                } else if ("-x".equalsIgnoreCase(valStr)) {
                    // retrieve extracted value
                    count++;
                    userExtract = args[count];
                } else if ("-p".equalsIgnoreCase(valStr)) {
                    // retrieve query parameter
                    count++;
                    userParam = args[count];
                } else if ("-t".equalsIgnoreCase(valStr)) {
                    // retrieve creation time
                    count++;
                    // A non-numeric time or window throws NumberFormatException, which the same
                    // catch handles.
                    userTime = Long.parseLong(args[count]);
                } else if ("-w".equalsIgnoreCase(valStr)) {
                    // retrieve validation window time
                    count++;
                    userWindow = Long.parseLong(args[count]);
                } else if ("-f".equalsIgnoreCase(valStr)) {
                    // turn on IE extension fix
                    extensionFix = true;
                } else {
                    // invalid command switch
                    displayHelp(valStr);
                    System.exit(2);
                }
            }
        } catch (Exception e) {
            System.out.println("Unable to execute command: " + e);
            displayHelp(null);
            System.exit(2);
        }
      
        // instantiate factory with command-line values
        theFactory = new URLTokenFactory();
      
        try {
           // An IllegalArgumentException from generation is printed, and the program still exits
           // with 0.
           generateToken();
        } catch (IllegalArgumentException e) {
           System.out.println("Error executing command: " + e);
        }
        System.exit(0);
   } 
}
