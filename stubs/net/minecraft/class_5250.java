// Stand-in for Minecraft's mutable text (MutableText): a literal with a style and appended
// siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    public final String literal;
    public class_2583 style = class_2583.field_24360;
    public final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(literal);
        for (class_2561 sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** Append. */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Styled. */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** Set style. */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }
}
