package com.bratetix.encd.object;

/**
 * Country offered at sign-up for users outside the program, read from JSON "name". Not stored.
 */
public class NonBratetixCountryObject {

    private String name;

    public String getName() {
        return name;
    }

    public NonBratetixCountryObject setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The name, so a plain ArrayAdapter shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
