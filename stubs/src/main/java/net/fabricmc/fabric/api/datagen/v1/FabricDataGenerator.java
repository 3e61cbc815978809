// Stand-in for Fabric API's FabricDataGenerator: no data generation is done here.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
