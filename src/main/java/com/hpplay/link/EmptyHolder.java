/*
 * Empty package-private class with no fields, methods or constructors declared.
 */
package com.hpplay.link;

class EmptyHolder {
}
