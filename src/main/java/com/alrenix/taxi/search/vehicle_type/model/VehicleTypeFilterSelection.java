/*
 * Serializable value pairing a filter's display name, its ETA text and a vehicle type. It is built
 * either empty, through the public no-argument constructor and setters, or through Builder.
 */
package com.alrenix.taxi.search.vehicle_type.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class VehicleTypeFilterSelection implements Serializable {
    /**
     * vehicle type filter name
     * e.g Saloon, 5 seats, 6 seats
     */
    private String name;
    /**
     * eta value for this
     * vehicle type
     */
    private String eta;

    private VehicleTypes type;

    /**
     * Copies the builder's values through the generated setters, so any field left unset on the
     * builder stays null.
     */
    private VehicleTypeFilterSelection(Builder builder) {
        setName(builder.name);
        setEta(builder.eta);
        setType(builder.type);
    }

    /**
     * A builder keeps its values after build(), so calling build() again yields another object
     * with the same fields unless some are changed.
     */
    public static final class Builder {
        private String name;
        private String eta;
        private VehicleTypes type;

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder eta(String val) {
            eta = val;
            return this;
        }

        public Builder type(VehicleTypes val) {
            type = val;
            return this;
        }

        public VehicleTypeFilterSelection build() {
            return new VehicleTypeFilterSelection(this);
        }
    }
}
