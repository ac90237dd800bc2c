// Stand-in for Ada's Entity: the base class of the stored models; it adds no fields.
package com.mobandme.ada;

public class Entity {
}
