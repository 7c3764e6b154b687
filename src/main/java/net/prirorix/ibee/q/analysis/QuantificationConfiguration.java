/*
 * Serializable settings for a quantification run: result and user names default to empty strings,
 * while resource URL, model id and qApp stay unset until assigned.
 */
package net.prirorix.ibee.q.analysis;

import java.io.Serializable;

import net.prirorix.ibee.core.resource.url.URL;

public class QuantificationConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    public String		resultName	= "";
    public String		userName	= "";

    public URL			resourceUrl;
    public long     	modelId;

    public String		qApp;

}
