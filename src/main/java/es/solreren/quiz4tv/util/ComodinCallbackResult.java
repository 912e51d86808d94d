/*
 * A single-method callback that hands a JSONObject result to its implementer.
 */
package es.solreren.quiz4tv.util;

import org.json.JSONObject;

public interface ComodinCallbackResult {

    public abstract void onResult(JSONObject jsonObject);
}
