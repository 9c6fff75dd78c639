/* Stand-in for HintCaseAssets' CircularShape (com.joanfuentes.hintcaseassets), which is not served. */
package com.joanfuentes.hintcaseassets.shapes

import com.joanfuentes.hintcase.Shape

/**
 * Holds no geometry, unlike the library's.
 */
class CircularShape : Shape()
