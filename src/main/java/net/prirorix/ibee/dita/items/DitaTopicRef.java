/*
 * Reference to a topic, kept as href and type attributes; references can nest inside one another.
 */
package net.prirorix.ibee.dita.items;

public class DitaTopicRef extends DitaElement {

    public DitaTopicRef(String url) {
        setHRef(url);
        // The type attribute is set to topic only for a non-null url; with a null url it stays
        // unset.
        if (url != null) {
            setType("topic");
        }
    }

    public void append(DitaTopicRef e) { super.append(e);}

    public void setHRef(String url) {
        super.addAttribute("href", url);
    }

    public void setType(String type) {
        super.addAttribute("type", type);
    }

    public String getHRef() {
        return super.getAttribute("href");
    }

    public String getType() {
        return super.getAttribute("type");
    }
}
