// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine), which no registry serves: the
// image loader a pick is configured with. The system picker used here draws its own thumbnails, so
// the engine is only carried along.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
