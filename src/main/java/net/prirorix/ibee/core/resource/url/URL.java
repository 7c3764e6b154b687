package net.prirorix.ibee.core.resource.url;

import java.io.Serializable;

/**
 * This generic URL helper class allows to manipulate URLs. 
 * <p>
 * In contrast to the {@link java.net.URL} class this here can be used
 * independently on the URL implementations provided by URL schemes.
 * <p>
 * The base URL pattern is {URL} = (({scheme}:)?({specific-part}//))?({id}/)?({path})
 * 
 * <p>
 *  Examples of withScheme which can be handled by this class:
 *    ibee://model1/dir/model2
 *    http://google.com/mytest.html
 *    local/somedir/mymodel
 *  
 * <p>
 *  Then
 *    scheme  ibee									http             <none>
 *    id      model1                                google.com		local
 *    path    dir/model2                            mytest.html		somedir/mymodel 
 * 
 */
public class URL implements Serializable {

	/**
	 * Default serial version of this class.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * scheme is the first (optional) part of the URL.
	 * e.g. ibee  
	 */
	protected String			scheme				= "";
	/**
	 * specificPart is the optional intermediate part of the URL,
	 * found between the scheme and "//".
	 */
	protected String			specificPart		= "";
	/**
	 * id is the id of the resource identified by the URL.
	 * e.g. model1
	 */
	protected String			sid					= "";
	/**
	 * path containing all the information about the path to a resource within 
	 * a model. A valid path can be absolute or relative, 
	 * e.g. dir/model2 or /dir/model2
	 */
	protected String			path				= "";

	public URL(String uri) {
		// Separate scheme
		int index = uri.indexOf(":");
		if (index >= 0) {
			this.scheme = uri.substring(0, index);
			uri = uri.substring(index + 1);
		}
		// Separate specificPart
		index = uri.indexOf("//");
		if (index >= 0) {
			this.specificPart = uri.substring(0, index);
			uri = uri.substring(index + 2);
		}
		// Separate id
		index = uri.indexOf("/");
		if (index >= 0) {
			this.sid = uri.substring(0, index);
			uri = uri.substring(index + 1);
		}
		// Rest is path
		this.path = uri;
	}

	public URL setScheme(String scheme) {
		this.scheme = scheme;
		return this;
	}

	public String getScheme() {
		return this.scheme;
	}

	public void setSpecificPart(String specificPart) {
		this.specificPart = specificPart;
	}

	public String getSpecificPart() {
		return specificPart;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return this.sid;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return this.path;
	}

	public URL() {
		super();
	}

	public String getUrlString() {
		return toString();
	}
	
	@Override
	public String toString() {
		return scheme + ":" + specificPart + "//" + sid + "/" + path;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof URL)) {
			return false;
		}
		return this.toString().equals(((URL)obj).toString());
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	public URL getParent() {
		String path = this.getPath();
		if (path == null || path.isEmpty()) {
			return null;
		}
		int index = path.lastIndexOf("/");
		if (index < 0) {
			return null;
		}
		URL uri = this.cloneUrl();
		uri.setPath(path.substring(0,index));
		return uri;
	}

	public String getUriPart() {
		return sid + "/" + path;
	}
	
	public String getSchemePart() {
		return scheme + ":" + specificPart;
	}
	
	public Uri getUri() {
		return new Uri(sid,path);
	}
	
	//TODO Handle "../" as well
	public boolean isRelative() {
		return !isAbsolute();
	}
	
	public boolean isAbsolute() {
		return this.path.startsWith("/");
	}

	public boolean isValid() {
		if (scheme == null || path == null) {
			return false;
		}
		if (scheme.isEmpty() || sid == null || sid.isEmpty()) {
			return false;
		}
		return true;
	}
	
	public static URL createUrl(String relativeUrlString, URL relativeToUrl) {
		URL url = new URL(relativeUrlString); 

		if (url.isRelative()) {
			url.setPath(relativeToUrl.getPath() + "/" + url.getPath());
		}
		// Parts missing in the given URL string are taken from relativeToUrl.
		if (url.getScheme().isEmpty()) {
			url.setScheme(relativeToUrl.getScheme()); 
		}
		if (url.getSpecificPart() == null || url.getSpecificPart().isEmpty()) {
			url.setSpecificPart(relativeToUrl.getSpecificPart()); 
		}
		if (url.getSid().isEmpty()) {
			url.setSid(relativeToUrl.sid);
		}
		return url;
	}
	
	public URL cloneUrl() {
		URL urlClone = new URL();
		urlClone.setScheme(this.getScheme());
		urlClone.setSpecificPart(this.getSpecificPart());
		urlClone.setSid(this.getSid());
		urlClone.setPath(this.getPath());
		return urlClone;
	}
	
	public boolean equals(URL url) {
		return this.toString().equals(url.toString());
	}

	
	/**
	 * Appends the given path to the current URL, and returns it.
	 * 
	 * @param path
	 * @return current URL object
	 */
	public URL append(String path) {
		if (path.length() == 0) {
			return this;
		}
		
		if (this.path.length() > 0 && !path.startsWith("/") && !this.path.endsWith("/")) {
			this.path += "/";
		}
		this.path += path;
		
		return this;
	}
	
	/**
	 * 
	 * @param url
	 * @return true if this URL is a parent of the given URL, which means that the child
	 * URL is a subelement of this URL.
	 */
	public boolean isParentOf(URL url) {
		String urlThis = toString();
		String otherUrl = url.toString();
		
		// remove all trailing '/'
		while (urlThis.endsWith("/")) {
			urlThis = urlThis.substring(0, urlThis.length() - 1);
		}
		
		boolean startsWith = otherUrl.startsWith(urlThis);
		
		if (!startsWith) {
			return false;
		}
		
		// filter cases like other: abc123  compared to abc  (this should not be accepted)
		char nextChar = '/';
		if (otherUrl.length() > urlThis.length()) {
			nextChar = otherUrl.charAt(urlThis.length());
		}
		
		if (nextChar == '/') {
			return true;
		}
		
		return false;
	}
	
}
