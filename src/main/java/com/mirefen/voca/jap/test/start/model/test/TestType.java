/*
 * Holder of a test's display name and its type id, the id that tb_day stores in td_type for test
 * progress; name starts null and typeId starts at 0.
 */
package com.mirefen.voca.jap.test.start.model.test;

/**
 * One test of the test list: its shown name and its type id (1 meaning, 2 word, ...).
 */
@SuppressWarnings("unused")
public class TestType {
    private String name;
    private int typeId;

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
