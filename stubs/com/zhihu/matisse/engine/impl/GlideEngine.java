// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl), which no registry serves:
// the Glide-based image engine.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
