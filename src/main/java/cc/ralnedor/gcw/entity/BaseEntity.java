/*
 * Empty abstract base whose only effect is making subclasses Serializable.
 */
package cc.ralnedor.gcw.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {
}
