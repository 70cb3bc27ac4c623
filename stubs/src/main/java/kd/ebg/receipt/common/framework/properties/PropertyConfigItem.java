// Stand-in for the host platform: one property item.
package kd.ebg.receipt.common.framework.properties;

public class PropertyConfigItem {
}
