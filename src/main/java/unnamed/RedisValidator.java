/*
 * Checks whether a Redis server can be reached with the given arguments and builds display
 * messages of the form label, "$#$", status. The constructor parses "-key:value" arguments,
 * decrypts the password fields, notes whether a password and a username were supplied, rebuilds
 * them as alternating key and value slots with "-egMeasHost" appended, and then calls
 * checkRedisConnection. That method builds an anonymous RedisBase from the rebuilt arguments,
 * connects, pings and stores a status or error text under "Redis_Connectivity". validate turns
 * that text into message lines, which getValidationMsgs returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import com.eg.EgCrypt;

import redis.clients.jedis.Jedis;

/**
 * FOR VALIDATING REDIS
 */

@SuppressWarnings("all")
public class RedisValidator extends EgServerValidator {

    /**
     * Joins a label to its status, e.g. "Port$#$OK".
     */
    private static final String SEPARATOR = "$#$";

    /**
     * Holds a single entry, "Redis_Connectivity", written by checkRedisConnection and read by
     * validate.
     */
    private Hashtable validationErrorMap = new Hashtable();
    private Hashtable htValidatorList = new Hashtable();
    private ArrayList validationMsgs = null;
    /**
     * Alternating trimmed keys and values, ending with "-egMeasHost" and an empty value.
     */
    private String[] params = null;
    private boolean isFromManager = false;
    /**
     * These two flags decide which credential line, if any, validate adds.
     */
    private boolean passwordFlag = false;
    private boolean usernameFlag = false;

    public RedisValidator(String[] args, Boolean fromManager) {
        super(args);
        System.out.println("RedisValidator constructor");
        String argI = null;
        String key = null;
        String value = null;
        if (args != null && args.length > 0) {
            // Two slots per argument plus two for "-egMeasHost": three arguments give 8 slots.
            params = new String[args.length * 2 + 2];
            int indx = 0;
            String trimedKey = null;
            for (int i = 0; i < args.length; i++) {
                argI = args[i];
                // Splits at the first colon, so "-port:6379" gives key "-port" and value "6379";
                // an argument with no colon throws, and since the constructor catches nothing,
                // construction fails.
                key = (argI.substring(0, argI.indexOf(":")));
                value = (argI.substring(argI.indexOf(":") + 1));
                trimedKey = key.trim();
                // Reset per argument; only the branch matching the key fills one of them.
                String strPassword = "";
                String strPasswordConfirm = "";
                if (trimedKey != null && trimedKey.equalsIgnoreCase("-host")) {
                    host = value;
                } else if (trimedKey != null && trimedKey.equalsIgnoreCase("-Redis_password")) {
                    // The value goes through EgCrypt.decrypt, and when the result ends with "~EG~"
                    // everything from the first "~EG~" on is cut, so "abc~EG~" becomes "abc".
                    strPassword = EgCrypt.decrypt(value);
                    if (strPassword != null && strPassword.length() > 0 && strPassword.endsWith("~EG~")) {
                        strPassword = strPassword.substring(0, strPassword.indexOf("~EG~"));
                    }
                } else if (trimedKey != null
                        && trimedKey.equalsIgnoreCase("-redis_passwordconfirmpassword")) {
                    strPasswordConfirm = EgCrypt.decrypt(value);
                    if (strPasswordConfirm != null && strPasswordConfirm.length() > 0
                            && strPasswordConfirm.endsWith("~EG~")) {
                        strPasswordConfirm = strPasswordConfirm.substring(0, strPasswordConfirm.indexOf("~EG~"));
                    }
                } else if (trimedKey != null && trimedKey.equalsIgnoreCase("-username")) {
                    // A username counts as present only when it is non-empty and not "none" in any
                    // case.
                    if (value == null || value.length() == 0 || value.equalsIgnoreCase("none"))
                        usernameFlag = false;
                    else
                        usernameFlag = true;
                }
                // Keys are stored trimmed, values as given.
                params[indx] = trimedKey;
                if (trimedKey != null && trimedKey.equalsIgnoreCase("-Redis_password")) {
                    if (strPassword != null && strPassword.length() > 0 && !strPassword.equalsIgnoreCase("none"))
                        passwordFlag = true;
                    else
                        passwordFlag = false;
                    // The password slot receives the decrypted text, not the raw argument.
                    params[++indx] = strPassword;
                } else if (trimedKey != null
                        && trimedKey.equalsIgnoreCase("-redis_passwordconfirmpassword")) {
                    params[++indx] = strPasswordConfirm;
                } else {
                    System.out.println("RedisValidator args " + trimedKey + ":" + value);
                    params[++indx] = value;
                }
                // Recreated on every argument, so after the loop it is a fresh empty list; with no
                // arguments it stays null and validate's first add throws into its catch.
                validationMsgs = new ArrayList();
                indx++;
            }
            params[indx] = "-egMeasHost";
            params[++indx] = "";
            System.out.println("RedisValidator args -egMeasHost: ");
        }

        // Runs even when no arguments were given, in which case params is still null.
        boolean isRedisValidated = checkRedisConnection(params);
        validate(isRedisValidated);
        isFromManager = fromManager;
    }

    public void validate(boolean isRedisValidated) {
        try {
            System.out.println("RedisValidator validate method");
            // On failure the stored text is usually the exception message, and the branches below
            // test it in order, so the first matching pattern decides the lines.
            if (!isRedisValidated) {
                String msg = (String) validationErrorMap.get("Redis_Connectivity");
                String strErrorMsg = "";
                System.out.println("RedisValidator if redisConnectivityMsg:" + msg);
                // Connection errors mark the host as failed and the port as NA; the text after the
                // prefix becomes the connectivity detail.
                if (msg != null && msg.length() > 0 && msg.startsWith("JedisConnectionException:")) {
                    strErrorMsg = msg.substring(msg
                            .indexOf("JedisConnectionException:") + "JedisConnectionException:".length(), msg.length());
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "Failed"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "NA"));
                    // Credential lines depend on the flags: both flags give the combined label,
                    // only a password gives the password label, only a username gives no
                    // credential line.
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "NA"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "NA"));
                    validationMsgs.add(
                            new String("Redis Connectivity" + SEPARATOR + strErrorMsg));
                } else if (msg != null && msg.length() > 0 && msg.startsWith("dataError:")) {
                    strErrorMsg = msg.substring(msg.indexOf("dataError:") + "dataError:".length(), msg.length());
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "Failed"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "Failed"));
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "NA"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "NA"));
                    validationMsgs.add(
                            new String("Redis Connectivity" + SEPARATOR + strErrorMsg));
                } else if (msg != null && msg.length() > 0
                        && (msg.contains("NOAUTH Authentication") || msg.contains("invalid"))) {
                    strErrorMsg = msg;
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "OK"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "OK"));
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "Failed"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "Failed"));
                    validationMsgs.add(
                            new String("Redis Connectivity" + SEPARATOR + strErrorMsg));
                } else if (msg != null && msg.length() > 0 && msg.contains("Failed to")) {
                    strErrorMsg = msg;
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "Failed"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "Failed"));
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "NA"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "NA"));
                    validationMsgs.add(
                            new String("Redis Connectivity" + SEPARATOR + strErrorMsg));
                } else if (msg != null && msg.length() > 0 && (msg.contains("Exception:") && (msg.contains("Read timed out")))) {
                    strErrorMsg = msg.substring(msg.indexOf("Exception:") + "Exception:".length(), msg.length());
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "OK"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "OK"));
                    validationMsgs.add(new String("SSL" + SEPARATOR + "Failed"));
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "NA"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "NA"));
                    validationMsgs.add(
                            new String("Redis Connectivity" + SEPARATOR + strErrorMsg));
                } else {
                    if (msg != null && msg.length() > 0 && msg.contains("Exception:"))
                        strErrorMsg = msg.substring(msg.indexOf("Exception:") + "Exception:".length(), msg.length());
                    else {
                        strErrorMsg = msg;
                    }
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "Failed"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "Failed"));
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "Failed"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "Failed"));
                    validationMsgs.add(
                            new String("Redis Connectivity" + SEPARATOR + strErrorMsg));
                }
            } else {
                // On success only the two exact texts below, in any case, produce lines; any other
                // text, including "none", leaves the list empty.
                String msg = (String) validationErrorMap.get("Redis_Connectivity");
                System.out.println("RedisValidator else redisConnectivityMsg:" + msg);
                if (msg != null && msg.length() > 0 && msg.equalsIgnoreCase("connection ok with out authenication")) {
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "OK"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "OK"));
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "OK"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "OK"));
                    validationMsgs.add(new String("Redis Connectivity" + SEPARATOR + "OK"));
                } else if (msg != null && msg.length() > 0 && msg.equalsIgnoreCase("connection ok with authenication")) {
                    validationMsgs.add(new String("Host IP/Name" + SEPARATOR + "OK"));
                    validationMsgs.add(new String("Port" + SEPARATOR + "OK"));
                    if (passwordFlag && usernameFlag)
                        validationMsgs
                                .add(new String("Redis Username/Password" + SEPARATOR + "OK"));
                    else if (passwordFlag)
                        validationMsgs.add(new String("Redis Password" + SEPARATOR + "OK"));
                    validationMsgs.add(new String("Redis Connectivity" + SEPARATOR + "OK"));
                }
            }
            if (isFromManager) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("RedisValidator checkRedisConnection method:");
        }
    }

    /**
     * Searches backwards with lastIndexOf on the unchanged input, so replacing later matches first
     * keeps earlier indexes valid in the buffer: "a.b.c" with "." and "--" becomes "a.b--c" and
     * then "a--b--c".
     */
    protected String findAndReplaceString(String inputString, String searchString, String replaceString) {
        StringBuffer output = new StringBuffer(inputString);
        int length = searchString.length();
        int index = inputString.length();
        while ((index = inputString.lastIndexOf(searchString, index - 1)) > -1)
            output.replace(index, index + length, replaceString);
        return output.toString();
    }

    /**
     * Returns true whenever ping completes without throwing; any exception, including a failed
     * ping, stores its message and returns false.
     */
    public boolean checkRedisConnection(String[] params) {
        Jedis jedis = null;
        try {
            System.out.println("RedisValidator checkRedisConnection method");
            RedisBase redisObj = new RedisBase(params) {
                // anonymous subclass
            };
            System.out.println("RedisBase method end");
            jedis = redisObj.getConnection();
            System.out.println("RedisValidator jedis connection end");
            String strPing = jedis.ping();
            System.out.println("RedisValidator strPing:" + strPing);
            // The base class's validator table is read after the ping, and its "Connection" entry
            // becomes the status text that validate matches.
            htValidatorList = redisObj.hshValidatorList;
            System.out.println("RedisValidator htValidatorList:" + htValidatorList);
            String strError = "";
            if (htValidatorList != null && htValidatorList.size() > 0
                    && htValidatorList.get("Connection") != null) {
                String strConnectionStatus = (String) htValidatorList.get("Connection");
                strError = strConnectionStatus;
            } else {
                strError = "none";
            }
            validationErrorMap.put("Redis_Connectivity", strError);
            System.out.println("RedisValidator validationErrorMap:" + validationErrorMap);
        } catch (Exception e) {
            System.out.println("RedisValidator Exception : " + e.getMessage());
            // getMessage may be null, which validate handles in its fallback branch.
            validationErrorMap.put("Redis_Connectivity", e.getMessage());
            return false;
        }
        if (jedis == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the constructor received no arguments.
     */
    public ArrayList getValidationMsgs() {
        System.out.println("RedisValidator validationMsgs : " + validationMsgs);
        return validationMsgs;
    }

    public static void main(String[] args) {
        try {
            // Builds the validator, which connects and validates inside its constructor, then
            // prints the resulting messages.
            RedisValidator redisValidatior = new RedisValidator(args, new Boolean(false));
            redisValidatior.getValidationMsgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
