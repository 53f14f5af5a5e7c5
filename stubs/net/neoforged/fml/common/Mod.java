// Stand-in for FML's annotation that marks a mod's entry class.
package net.neoforged.fml.common;

public @interface Mod {

    String value();
}
