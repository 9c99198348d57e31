// Part of the host stand-in (host robotics API): a named parameter set.
package com.quatelor.common.params;

import java.util.Map;

public abstract class AbstractParameterSet extends ParameterSet {

    protected AbstractParameterSet(final String name,
            final Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
        // the name only labels the set; the stand-in does not keep it
        parameters.values().forEach(this::add);
    }

    protected abstract IParameterSetBuilder<?> createBuilder();
}
