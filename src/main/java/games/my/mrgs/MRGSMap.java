/*
 * String-keyed map of any values, used for requests, responses and error details.
 */
package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<String, Object> {
}
