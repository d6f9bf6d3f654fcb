// Stand-in for ActiveAndroid: base class of the stored models. Its @Column fields are written to
// and read from the table of its @Table by TableInfo; the row id is kept here.
package com.activeandroid;

public abstract class Model {
    /** Row id; transient so that Gson and Java serialisation leave it out. */
    transient Long mId;

    public Model() {
    }

    public Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it when it was saved or loaded before; returns its id. */
    public Long save() {
        return TableInfo.of(getClass()).save(this);
    }

    public void delete() {
        if (mId != null) TableInfo.of(getClass()).delete(mId);
    }

    /** Saved or loaded rows are equal when they are the same row of the same table. */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (mId == null || !(o instanceof Model) || !mId.equals(((Model) o).mId)) return false;
        return TableInfo.of(getClass()).table.equals(TableInfo.of(o.getClass()).table);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : TableInfo.of(getClass()).table.hashCode() * 31 + mId.hashCode();
    }
}
