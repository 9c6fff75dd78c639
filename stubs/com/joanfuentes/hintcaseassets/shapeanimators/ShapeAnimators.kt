/*
 * Stand-in for HintCaseAssets' reveal and unreveal animators (com.joanfuentes.hintcaseassets), which
 * are not served; the replacement shows and hides the hint without animation.
 */
package com.joanfuentes.hintcaseassets.shapeanimators

import com.joanfuentes.hintcase.ShapeAnimator

/**
 * Empty; the real one animates a circular reveal.
 */
class RevealCircleShapeAnimator : ShapeAnimator()

class UnrevealCircleShapeAnimator : ShapeAnimator()
