/*
 * Couples an interactive grow-cut segmentation to an image view. The constructor builds the
 * algorithm over the canvas's image layer, a paint tool, two layers and the toolbar items. Runs
 * happen in one lazily created Eclipse Job: it turns the labels layer into grow-cut information,
 * marks the start and calls the algorithm's start. The algorithm reports back through
 * partialResult, which keeps the result and redraws the outline layer. In automatic mode each
 * paint event stops the algorithm and reschedules that job one second later.
 */
package br.com.renvovan.tool.segmentation;

import br.com.renvovan.algorithms.InteractiveSegmentationAlgorithm;
import br.com.renvovan.algorithms.SegmentationResult;
import br.com.renvovan.algorithms.growcut.GrowCutInformation;
import br.com.renvovan.algorithms.growcut.InteractiveGrowCutSegmentation;
import br.com.renvovan.tool.actions.SelectEraserAction;
import br.com.renvovan.tool.actions.SelectPencilAction;
import br.com.renvovan.tool.actions.SetAutomaticAction;
import br.com.renvovan.tool.actions.SetColorAction;
import br.com.renvovan.tool.actions.SetLineWidthAction;
import br.com.renvovan.tool.actions.StartSegmentationAction;
import br.com.renvovan.tool.actions.StopSegmentationAction;
import br.com.renvovan.tool.image.Layer;
import br.com.renvovan.tool.image.SegmentationCanvas;
import br.com.renvovan.tool.tools.ISegmentationTool;
import br.com.renvovan.tool.tools.PaintTool;
import br.com.renvovan.tool.views.ImageView;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;

public class GrowCutAlgorithm implements ISegmentationAlgorithm {
   /**
    * Image View
    */
   private ImageView imageView;
   /**
    * Tool for painting labels
    */
   private PaintTool paintTool;
   /**
    * The algorithm
    */
   private InteractiveSegmentationAlgorithm algorithm;
   /**
    * last result got from the algorithm
    */
   private SegmentationResult result;
   /**
    * Layer with labels that are painted on screen
    */
   private Layer labelsLayer;
   /**
    * Layer with the result for the segmentation algorithm
    */
   private Layer outlineLayer;
   /**
    * The Job that runs the segmentation algorithm
    */
   private Job job;
   /**
    * True if algorithm is to run automatically when there is a paint event
    */
   private boolean automatic;
   /*
    * Action contribution items
    */
   private ActionContributionItem contributionColor;
   private ActionContributionItem contributionLineWidth;
   private ActionContributionItem contributionEraser;
   private ActionContributionItem contributionStartSegmentation;
   private ActionContributionItem contributionStopSegmentation;
   private ActionContributionItem contributionSetAutomatic;
   private ActionContributionItem contributionPencil;

   /**
    * Id for the image with markers
    */
   public static String LAYER_LABELS = "Labels_GrowCutSegmentation";
   /**
    * Id for the image with the result
    */
   public static String LAYER_OUTLINE = "Outline_GrowCutSegmentation";

   public GrowCutAlgorithm(ImageView imageView) {
      this.imageView = imageView;
      // The paint tool works on the view's canvas; registering this object as its paint listener
      // lets the tool call paintEvent.
      this.paintTool = new PaintTool(imageView.getCanvas());
      this.paintTool.addPaintListener(this);
      this.labelsLayer = new Layer(LAYER_LABELS);
      this.outlineLayer = new Layer(LAYER_OUTLINE);
      // create the algorithm with the image on imageView
      this.algorithm = new InteractiveGrowCutSegmentation(imageView.getCanvas()
            .getLayer(SegmentationCanvas.LAYER_IMAGE).getBackingImage());
      // Listening on the algorithm routes its partial results and start/stop notices to the
      // listener methods below.
      this.algorithm.addListener(this);
      // The items are built once and reused each time they are added to or removed from the
      // toolbar.
      makeContributions();
   }

   @Override
   public InteractiveSegmentationAlgorithm getAlgorithm() {
      return this.algorithm;
   }

   @Override
   public ISegmentationTool getTool() {
      return this.paintTool;
   }

   @Override
   public void partialResult(SegmentationResult result) {
      // The outline layer is cleared first so separator lines from an earlier result do not remain
      // under the new one.
      this.result = result;
      this.outlineLayer.clear();
      this.outlineLayer.drawImage(result.getLineSeparatorResult(), 0, 0);
   }

   @Override
   public void segmentationStarted() {
      // Called from the job before the algorithm starts, so Start cannot be pressed again while a
      // run is in progress.
      this.contributionStartSegmentation.getAction().setEnabled(false);
      this.contributionStopSegmentation.getAction().setEnabled(true);
   }

   @Override
   public void segmentationStopped() {
      // The job's done listener calls this only when the job finished with an OK status.
      this.contributionStartSegmentation.getAction().setEnabled(true);
      this.contributionStopSegmentation.getAction().setEnabled(false);
   }

   @Override
   public SegmentationResult getResult() {
      // Null until the first partialResult arrives.
      return this.result;
   }

   @Override
   public void start() {
      // The job is created at most once, and each call schedules that same job again.
      createJob();
      this.job.schedule();
   }

   @Override
   public void stop() {
      // Without a job, this class has scheduled no run. Only the algorithm is asked to halt; the
      // job itself is not cancelled.
      if (this.job != null) {
         this.algorithm.stop();
      }
   }

   @Override
   public void addContributions() {
      IActionBars actionBars = imageView.getViewSite().getActionBars();
      IToolBarManager toolbar = actionBars.getToolBarManager();
      // Each insert is anchored on the id of an item added just before it, so the order of these
      // calls matters.
      toolbar.insertBefore("renvoVanTool.selectZoom", this.contributionSetAutomatic);
      toolbar.insertAfter("renvoVanTool.setAutomatic", this.contributionStartSegmentation);
      toolbar.insertAfter("renvoVanTool.startSegmentation", this.contributionStopSegmentation);
      // The next five inserts all anchor on the stop item, and each one lands directly after it.
      // The final order is stop, separator, line width, color, pencil, eraser.
      toolbar.insertAfter("renvoVanTool.stopSegmentation", this.contributionEraser);
      toolbar.insertAfter("renvoVanTool.stopSegmentation", this.contributionPencil);
      toolbar.insertAfter("renvoVanTool.stopSegmentation", this.contributionColor);
      toolbar.insertAfter("renvoVanTool.stopSegmentation", this.contributionLineWidth);
      toolbar.insertAfter("renvoVanTool.stopSegmentation", new Separator("renvoVanTool.growCutSeparator"));
      toolbar.update(true);
   }

   @Override
   public void removeContributions() {
      IActionBars actionBars = imageView.getViewSite().getActionBars();
      IToolBarManager toolbar = actionBars.getToolBarManager();
      // Items are found by id, so these strings must match the ids the added items carry.
      toolbar.remove("renvoVanTool.selectPencil");
      toolbar.remove("renvoVanTool.setColor");
      toolbar.remove("renvoVanTool.setLineWidth");
      toolbar.remove("renvoVanTool.selectEraser");
      toolbar.remove("renvoVanTool.stopSegmentation");
      toolbar.remove("renvoVanTool.startSegmentation");
      toolbar.remove("renvoVanTool.setAutomatic");
      toolbar.remove("renvoVanTool.growCutSeparator");
      toolbar.update(true);
   }

   private void makeContributions() {
      Action action = new SelectPencilAction(this.paintTool, "Pencil");
      action.setToolTipText("Pencil");
      this.contributionPencil = new ActionContributionItem(action);

      action = new SetLineWidthAction(this.paintTool, "Change Pen Width");
      action.setToolTipText("Change Pen Width");
      this.contributionLineWidth = new ActionContributionItem(action);

      action = new SetColorAction(this.paintTool, "Change Color");
      action.setToolTipText("Change Color");
      this.contributionColor = new ActionContributionItem(action);

      action = new SelectEraserAction(this.paintTool, "Eraser");
      action.setToolTipText("Eraser");
      this.contributionEraser = new ActionContributionItem(action);

      action = new StopSegmentationAction(this.imageView, "Stop Segmentation");
      action.setToolTipText("Stop Segmentation");
      this.contributionStopSegmentation = new ActionContributionItem(action);

      action = new StartSegmentationAction(this.imageView, "Start Segmentation");
      action.setToolTipText("Start Segmentation");
      this.contributionStartSegmentation = new ActionContributionItem(action);

      action = new SetAutomaticAction(this.imageView, "Automatic Start/Stop");
      action.setToolTipText("Automatic Start/Stop");
      this.contributionSetAutomatic = new ActionContributionItem(action);
   }

   /**
    * Debounces automatic runs: a burst of paint events keeps pushing the start back, so a run
    * begins only after painting pauses for a second.
    */
   public void paintEvent() {
      if (this.automatic) {
         // stop the algorithm if running
         stop();
         // create the job if it does not exist yet
         createJob();
         // cancel if currently running
         this.job.cancel();
         // start after one second
         this.job.schedule(1000);
      }
   }

   @Override
   public void setAutomatic(boolean automatic) {
      this.automatic = automatic;
   }

   private void createJob() {
      // Later calls return at once, so the done listener is attached only once.
      if (this.job != null) {
         return;
      }
      this.job = new Job("Segmenting") {

         @Override
         protected IStatus run(IProgressMonitor monitor) {
            // The labels are read each time the job runs, so a rescheduled run sees the latest
            // strokes.
            algorithm.addSegmentationInformation(GrowCutInformation
                  .getInformationFromImage(labelsLayer.getBackingImage()));
            segmentationStarted();
            algorithm.start();
            return Status.OK_STATUS;
         }
      };

      this.job.addJobChangeListener(new JobChangeAdapter() {

         @Override
         public void done(IJobChangeEvent event) {
            // A job cancelled before it ran ends with a non-OK status, and then the buttons are
            // not reset here.
            if (event.getResult().isOK()) {
               segmentationStopped();
            }
         }

      });
   }

   @Override
   public List<Layer> getLayers() {
      // Builds a new list on each call, labels first and outline second.
      List<Layer> layers = new LinkedList<Layer>();

      layers.add(this.labelsLayer);
      layers.add(this.outlineLayer);

      return layers;
   }
}
