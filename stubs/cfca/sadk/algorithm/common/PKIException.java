/*
 * Stand-in for the CFCA SADK toolkit's exception (not served by any registry): what its SM4 and
 * Base64 stand-ins throw.
 */
package cfca.sadk.algorithm.common;

public class PKIException extends Exception {
    public PKIException(String message, Throwable cause) {
        super(message, cause);
    }
}
