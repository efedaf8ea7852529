/*
 * Couples an interactive scissors segmentation to an image view. The constructor builds the
 * algorithm over the canvas's image layer, a path tool, two layers and the toolbar items, and can
 * fail with NotGrayscaleException. Runs happen in one lazily created Eclipse Job: it marks the
 * start, hands the algorithm a copy of the current path and starts it, while partialResult keeps
 * each result and redraws the outline layer. In automatic mode, path events schedule that job. The
 * jobScheduled and runAgain flags, guarded by this object's monitor, collapse events that arrive
 * during a run into one follow-up run.
 */
package br.com.renvovan.tool.segmentation;

import br.com.renvovan.algorithms.InteractiveSegmentationAlgorithm;
import br.com.renvovan.algorithms.SegmentationResult;
import br.com.renvovan.algorithms.sis.InteractiveScissorsInformation;
import br.com.renvovan.algorithms.sis.InteractiveScissorsSegmentation;
import br.com.renvovan.algorithms.sis.NotGrayscaleException;
import br.com.renvovan.tool.actions.SelectPathAction;
import br.com.renvovan.tool.actions.SetAutomaticAction;
import br.com.renvovan.tool.actions.StartSegmentationAction;
import br.com.renvovan.tool.actions.StopSegmentationAction;
import br.com.renvovan.tool.image.Layer;
import br.com.renvovan.tool.image.SegmentationCanvas;
import br.com.renvovan.tool.tools.ISegmentationTool;
import br.com.renvovan.tool.tools.PathTool;
import br.com.renvovan.tool.views.ImageView;

import java.util.ArrayList;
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

public class SisAlgorithm implements ISegmentationAlgorithm {
   /**
    * Image View
    */
   private ImageView imageView;
   /**
    * Tool for drawing a path with the mouse
    */
   private PathTool pathTool;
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
    * True if job is currently scheduled
    */
   private boolean jobScheduled;
   /**
    * True if the algorithm needs to run again
    */
   private boolean runAgain;
   /**
    * True if the algorithm is to run automatically when there is a path event
    */
   private boolean automatic;
   /**
    * Action contribution items
    */
   private ActionContributionItem contributionStartSegmentation;
   private ActionContributionItem contributionStopSegmentation;
   private ActionContributionItem contributionSetAutomatic;
   private ActionContributionItem contributionPath;

   /**
    * Id for the image with markers
    */
   public static String LAYER_LABELS = "Labels_SisSegmentation";
   /**
    * Id for the image with the result
    */
   public static String LAYER_OUTLINE = "Outline_SisSegmentation";

   public SisAlgorithm(ImageView imageView) throws NotGrayscaleException {
      this.imageView = imageView;
      // The path tool works on the view's canvas; registering this object lets the tool call
      // pathEvent.
      this.pathTool = new PathTool(imageView.getCanvas());
      this.pathTool.addPathListener(this);
      this.labelsLayer = new Layer(LAYER_LABELS);
      this.outlineLayer = new Layer(LAYER_OUTLINE);
      // create the algorithm with the image on imageView
      this.algorithm = new InteractiveScissorsSegmentation(imageView.getCanvas()
            .getLayer(SegmentationCanvas.LAYER_IMAGE).getBackingImage());
      // Listening on the algorithm routes its results and start/stop notices to the listener
      // methods below.
      this.algorithm.addListener(this);
      makeContributions();
   }

   @Override
   public InteractiveSegmentationAlgorithm getAlgorithm() {
      return this.algorithm;
   }

   @Override
   public ISegmentationTool getTool() {
      return this.pathTool;
   }

   @Override
   public void partialResult(SegmentationResult result) {
      // Clearing first keeps separator lines from an earlier result from showing under the new
      // one.
      this.result = result;
      this.outlineLayer.clear();
      this.outlineLayer.drawImage(result.getLineSeparatorResult(), 0, 0);
   }

   @Override
   public void segmentationStarted() {
      // Called from the job before the path is handed over, so Start stays disabled during a run.
      this.contributionStartSegmentation.getAction().setEnabled(false);
      this.contributionStopSegmentation.getAction().setEnabled(true);
   }

   @Override
   public void segmentationStopped() {
      // The done listener calls this only when the job ends with an OK status.
      this.contributionStartSegmentation.getAction().setEnabled(true);
      this.contributionStopSegmentation.getAction().setEnabled(false);
   }

   @Override
   public SegmentationResult getResult() {
      return this.result;
   }

   @Override
   public void start() {
      // A manual start schedules the job directly and leaves jobScheduled and runAgain untouched,
      // since only pathEvent and the done listener manage them.
      createJob();
      this.job.schedule();
   }

   @Override
   public void stop() {
      // Without a job, this class has scheduled no run. Only the algorithm is asked to halt; the
      // job is not cancelled.
      if (this.job != null) {
         this.algorithm.stop();
      }
   }

   @Override
   public void addContributions() {
      IActionBars actionBars = imageView.getViewSite().getActionBars();
      IToolBarManager toolbar = actionBars.getToolBarManager();
      // Each insert anchors on an item added just before it, so the order of these calls matters.
      toolbar.insertBefore("renvoVanTool.selectZoom", this.contributionSetAutomatic);
      toolbar.insertAfter("renvoVanTool.setAutomatic", this.contributionStartSegmentation);
      toolbar.insertAfter("renvoVanTool.startSegmentation", this.contributionStopSegmentation);
      // Both inserts anchor on the stop item, so the separator ends up between stop and the path
      // item.
      toolbar.insertAfter("renvoVanTool.stopSegmentation", this.contributionPath);
      toolbar.insertAfter("renvoVanTool.stopSegmentation", new Separator("renvoVanTool.sisSeparator"));
      toolbar.update(true);
   }

   @Override
   public void removeContributions() {
      IActionBars actionBars = imageView.getViewSite().getActionBars();
      IToolBarManager toolbar = actionBars.getToolBarManager();
      // Items are found by id, so these strings must match the ids the added items carry.
      toolbar.remove("renvoVanTool.selectPath");
      toolbar.remove("renvoVanTool.stopSegmentation");
      toolbar.remove("renvoVanTool.startSegmentation");
      toolbar.remove("renvoVanTool.setAutomatic");
      toolbar.remove("renvoVanTool.sisSeparator");
      toolbar.update(true);
   }

   private void makeContributions() {
      Action action = new SelectPathAction(this.pathTool, "Path");
      action.setToolTipText("Path");
      this.contributionPath = new ActionContributionItem(action);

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
    * Example: three path events during one run set runAgain once, so exactly one extra run
    * follows.
    */
   public synchronized void pathEvent() {
      if (this.automatic) {
         if (!this.jobScheduled) {
            this.jobScheduled = true;
            // create the job if it does not exist yet
            createJob();
            this.job.schedule();
         } else {
            // job is already scheduled; run it again once it finishes
            this.runAgain = true;
         }
      }
   }

   @Override
   public void setAutomatic(boolean automatic) {
      // Read only by pathEvent; turning it off does not cancel a run already scheduled.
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
            segmentationStarted();
            // The path is copied into a new list, so the algorithm keeps the points as they were
            // when the run began even if the tool keeps changing its own list.
            algorithm.addSegmentationInformation(new InteractiveScissorsInformation(
                  new ArrayList<>(pathTool.getPath())));
            algorithm.start();
            return Status.OK_STATUS;
         }
      };

      this.job.addJobChangeListener(new JobChangeAdapter() {

         @Override
         public void done(IJobChangeEvent event) {
            // Locks the same monitor as pathEvent, so a concurrent event either sees jobScheduled
            // still true and sets runAgain, or schedules a new run itself after the flag is
            // cleared.
            synchronized (SisAlgorithm.this) {
               if (event.getResult().isOK()) {
                  jobScheduled = false;
                  segmentationStopped();
                  // runAgain is cleared before rescheduling, so events during the follow-up run
                  // set it afresh.
                  if (runAgain) {
                     runAgain = false;
                     jobScheduled = true;
                     job.schedule();
                  }
               }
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
