/*
 * Holds one Infor object, not a list, and that object carries two separate lists. Subtype entries
 * have only a name, while Type_total entries have an id and a name. No field here links an entry
 * in one list to an entry in the other.
 */
package com.fenretia.model;

import java.util.List;

public class Car_accessory {
    private Infor infor;

    public Infor getInfor() {
        return infor;
    }

    public static class Infor {
        private List<Subtype> subtype;
        private List<Type_total> type_total;

        public List<Subtype> getSubtype() {
            return subtype;
        }

        public List<Type_total> getType_total() {
            return type_total;
        }

        public static class Subtype {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class Type_total {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
