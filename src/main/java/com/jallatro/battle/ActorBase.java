package com.jallatro.battle;

import com.threed.jpct.Object3D;

/**
 * The actor base class: a jPCT Object3D built as a copy of a model. GameActor
 * extends it and calls super(model).
 */
public class ActorBase extends Object3D {

    public ActorBase(Object3D model) {
        super(model);
    }
}
