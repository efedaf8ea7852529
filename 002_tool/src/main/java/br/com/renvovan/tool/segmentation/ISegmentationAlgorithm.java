/*
 * Contract for a segmentation method in the image view: it exposes its algorithm, input tool and
 * layers, manages its toolbar items, and starts or stops runs.
 */
package br.com.renvovan.tool.segmentation;

import br.com.renvovan.algorithms.InteractiveSegmentationAlgorithm;
import br.com.renvovan.algorithms.SegmentationListener;
import br.com.renvovan.algorithms.SegmentationResult;
import br.com.renvovan.tool.image.Layer;
import br.com.renvovan.tool.tools.ISegmentationTool;

import java.util.List;

/**
 * Extending the listener lets each implementation receive the algorithm's results.
 */
public interface ISegmentationAlgorithm extends SegmentationListener {

   InteractiveSegmentationAlgorithm getAlgorithm();

   ISegmentationTool getTool();

   List<Layer> getLayers();

   void addContributions();

   void removeContributions();

   void start();

   void stop();

   SegmentationResult getResult();

   void setAutomatic(boolean automatic);
}
