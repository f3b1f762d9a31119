package no.evralia.chargeo.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

@Entity
public class PlugTypeMapping {
    @Id
    @NotNull
    private String filterName;
    /**
     * The plug types of this filter, as written by PlugTypeMappingStore.
     */
    private String types;
    private int sortIndex;
    /**
     * Null until the user toggles the filter; null counts as active.
     */
    private Boolean active;

    public PlugTypeMapping() {
        // needed by greenDAO
    }

    public PlugTypeMapping(@NotNull String filterName, String types, int sortIndex, Boolean active) {
        this.filterName = filterName;
        this.types = types;
        this.sortIndex = sortIndex;
        this.active = active;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * The stored value, which may be null; isActive() is the one to ask.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active == null || active;
    }
}
