// Stand-in for the MD360 library's MD360Director (com.asha.vrlib): a camera; the plain renderer
// draws nothing, so its pitch changes nothing here.
package com.asha.vrlib;

public class MD360Director {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPitch(float pitch) {
            return this;
        }

        public MD360Director build() {
            return new MD360Director();
        }
    }
}
