/*
 * Holds extraction entries read from the item children of an XML element. Each entry carries a
 * match string, title, id, namespace, recursive flag and a list of levels. fromXml appends one
 * ItemConfig per item element in document order; levels can come from a single "level" attribute
 * and a comma-separated "levels" attribute, which are combined.
 */
package net.prirorix.ibee.gendoc.org;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class OrgExtractorConfig {

    /**
     * One extraction entry; match, title, id and levels can be reached both as public fields and
     * through the accessors.
     */
    public static class ItemConfig {
        public String match;
        public String title;
        public String id;
        private boolean recursive;
        private String namespace;

        public boolean isRecursive() {
            return recursive;
        }

        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }

        /**
         * Starts empty. addLevel appends to it, while setLevels replaces the whole list.
         */
        public List<Integer> levels = new ArrayList<Integer>();

        public String getMatch() {
            return this.match;
        }

        public void setMatch(String match) {
            this.match = match;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return this.id;
        }

        public void setId(String tocid) {
            this.id = tocid;
        }

        public List<Integer> getLevels() {
            return this.levels;
        }

        public void setLevels(List<Integer> levels) {
            this.levels = levels;
        }

        public void addLevel(Integer level) {
            // Skipping null means an absent or unparsed level attribute adds nothing.
            if (level != null) {
                this.levels.add(level);
            }
        }

        public String getNamespace() {
            return this.namespace;
        }

        public void setNamespace(String namespace) {
            this.namespace = namespace;
        }

    }

    ;

    /**
     * fromXml appends to this list and never clears it.
     */
    List<ItemConfig> itemConfigs = new ArrayList<ItemConfig>();

    public List<ItemConfig> getItemConfigs() {
        return itemConfigs;
    }

    public void setItemConfigs(List<ItemConfig> itemConfigs) {
        this.itemConfigs = itemConfigs;
    }

    public void fromXml(Element xml) throws IOException {
        for (Element elItem : XmlUtil.getChildrenByTagName("item", xml)) {
            ItemConfig newConfig = new ItemConfig();
            // The entry is added before its fields are set, so if a later attribute read throws, a
            // partly filled entry stays in the list.
            this.itemConfigs.add(newConfig);

            newConfig.setMatch(DocUtil.getAttributeWithEnv(elItem, "match"));
            newConfig.setTitle(DocUtil.getAttributeWithEnv(elItem, "title"));
            // Only "true", in any letter case, turns recursion on; a missing attribute falls back
            // to "false", and any other value also gives false.
            newConfig.setRecursive(DocUtil.getAttributeWithEnv(elItem, "recursive", "false").equalsIgnoreCase("true"));
            newConfig.setId(DocUtil.getAttributeWithEnv(elItem, "id"));
            newConfig.setNamespace(DocUtil.getAttributeWithEnv(elItem, "namespace"));

            // The single level comes first and then the list: level="2" with levels="3,4" gives
            // [2, 3, 4]. Duplicates are kept.
            newConfig.addLevel(StringUtil.toInt(DocUtil.getAttributeWithEnv(elItem, "level"), null));
            String levels = DocUtil.getAttributeWithEnv(elItem, "levels");
            if (levels != null) {
                // Parts are not trimmed here, so "3, 4" passes " 4" on as it is; a null result
                // from StringUtil.toInt is dropped by addLevel.
                for (String level : levels.split(",")) {
                    newConfig.addLevel(StringUtil.toInt(level));
                }
            }
        }
    }

}
