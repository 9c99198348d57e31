/*
 * Computes the current and commanded pose of one frame relative to another by walking both up to
 * their common root and composing transformations along each chain. Frames whose transformation
 * provider is the servo robot take their pose from the data source instead of the provider.
 * Redundancy information is merged along the way so that later, more specific entries win. The
 * class also computes joint values for a destination by shifting it from the motion center to the
 * flange before inverse kinematics.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ITransformationProvider;
import com.quatelor.roboticsAPI.geometricModel.PathNotFoundException;
import com.quatelor.roboticsAPI.geometricModel.TreeUtilities;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

public class ServoCartesianPostionHelper 
{
	private ServoDataSource _dataSource;

	public ServoCartesianPostionHelper(ServoDataSource dataSource) 
	{
		this._dataSource = dataSource;
	}

	/**
	 * Gets root-to-source and root-to-destination poses, then forms source-to-destination as the
	 * inverse of the first composed with the second. Both result frames have source as parent.
	 * Joint values come only from the destination chain.
	 */
	public PositionInformation calculatePositionInformation(AbstractFrame source, AbstractFrame dest) 
	{
		final AbstractFrame common = TreeUtilities.findCommonRoot(dest, source, false);

		if (common == null)
		{
			throw new PathNotFoundException(dest, source, false);
		}

		final PositionInformation common2source = getTransformationWithRedundancy(common, source, _dataSource);
		final PositionInformation common2destination = getTransformationWithRedundancy(common, dest, _dataSource);

		// use joint values from destination
		final JointPosition resultCurrentJointPosition = common2destination.getCurrentJointPosition();
		final JointPosition resultCommandedJointPosition = common2destination.getCommandedJointPosition();

		ITransformation currentTrafo = common2source.getCurrentCartesianPosition().getTransformationFromParent().invert().compose(common2destination.getCurrentCartesianPosition().getTransformationFromParent());
		ITransformation commandedTrafo = common2source.getCommandedCartesianPosition().getTransformationFromParent().invert().compose(common2destination.getCommandedCartesianPosition().getTransformationFromParent());
		
		Frame resultCurrentPosition = new Frame(source);
		resultCurrentPosition.setTransformationFromParent(currentTrafo);
		// Source entries go in first so that destination entries with the same key replace them.
		resultCurrentPosition.getRedundancyInformation().putAll(common2source.getCurrentCartesianPosition().getRedundancyInformation());

		// override any redundancy info from x2src with x2dst
		resultCurrentPosition.getRedundancyInformation().putAll(common2destination.getCurrentCartesianPosition().getRedundancyInformation());

		Frame resultCommandedPosition = new Frame(source);
		resultCommandedPosition.setTransformationFromParent(commandedTrafo);
	
		resultCommandedPosition.getRedundancyInformation().putAll(common2source.getCommandedCartesianPosition().getRedundancyInformation());
		// override any redundancy info from x2src with x2dst
		resultCommandedPosition.getRedundancyInformation().putAll(common2destination.getCommandedCartesianPosition().getRedundancyInformation());

		return new PositionInformation(resultCurrentPosition, resultCommandedPosition, resultCurrentJointPosition, resultCommandedJointPosition);
	}

	/**
	 * Recursive: the root itself gets the identity, and every other frame composes its parent's
	 * root-relative transformation with its own. For a chain root, A, B, the call for B yields
	 * identity, then T_A, then T_A composed with T_B. Root must be an ancestor of dest; otherwise
	 * the walk reaches a null parent and throws.
	 */
	private static PositionInformation getTransformationWithRedundancy(AbstractFrame root, AbstractFrame dest, ServoDataSource dataSource) 
	{
		if (dest == null) 
			throw new IllegalArgumentException("dest is null");
		
		final Frame resultCurrentPosition = new Frame(root);
		final Frame resultCommandedPosition = new Frame(root);

		final ITransformationProvider destTrafoProvider = dest.getTransformationProvider();
		PoseInformation destPoseInfo = null;

		// for frames of the servo robot, take the pose info from the data source
		if (destTrafoProvider.getUniqueName() != null && destTrafoProvider.getUniqueName().equals(dataSource.getTheRobot().getUniqueName()))
		{
			destPoseInfo = dataSource.generatePoseInfoRobot();
		}
		else
		{
			destPoseInfo = destTrafoProvider.getPoseInformation();
		}

		JointPosition resultCurrentJointPosition = destPoseInfo.getCurrentJointPosition();
		JointPosition resultCommandedJointPosition = destPoseInfo.getCommandedJointPosition();

		// without joint values, fall back to those of the root's provider
		if (resultCurrentJointPosition == null) 
		{
			final ITransformationProvider rootTrafoProvider = root.getTransformationProvider();
			final PoseInformation rootPoseInfo = rootTrafoProvider.getPoseInformation();
			resultCurrentJointPosition = rootPoseInfo.getCurrentJointPosition();
			resultCommandedJointPosition = rootPoseInfo.getCommandedJointPosition();
		}

		// the root itself: identity transformation, otherwise recurse up to the root
		if (dest.equals(root)) 
		{
			resultCurrentPosition.setTransformationFromParent(MatrixTransformation.IDENTITY);
			resultCommandedPosition.setTransformationFromParent(MatrixTransformation.IDENTITY);
		} 
		else 
		{
			final PositionInformation parentPoseInfo = getTransformationWithRedundancy(root, dest.getParent(), dataSource);

			resultCurrentPosition.getRedundancyInformation().putAll(parentPoseInfo.getCurrentCartesianPosition().getRedundancyInformation());
			// Redundancy is merged in this order: the parent's, then the frame's own, then the
			// provider's under its unique name, so later entries override earlier ones.
			resultCurrentPosition.getRedundancyInformation().putAll(dest.getRedundancyInformation());
			resultCommandedPosition.getRedundancyInformation().putAll(parentPoseInfo.getCommandedCartesianPosition().getRedundancyInformation());
			resultCommandedPosition.getRedundancyInformation().putAll(dest.getRedundancyInformation());

			resultCurrentPosition.setTransformationFromParent(parentPoseInfo.getCurrentCartesianPosition().getTransformationFromParent().compose(destPoseInfo.getCurrentTransformation()));

			if (destPoseInfo.getCurrentRedundancy() != null) 
			{
				resultCurrentPosition.setRedundancyInformation(destTrafoProvider.getUniqueName(), destPoseInfo.getCurrentRedundancy());
			}

			resultCommandedPosition.setTransformationFromParent(parentPoseInfo.getCommandedCartesianPosition().getTransformationFromParent().compose(destPoseInfo.getCommandedTransformation()));

			if (destPoseInfo.getCommandedRedundancy() != null) 
			{
				resultCommandedPosition.setRedundancyInformation(destTrafoProvider.getUniqueName(), destPoseInfo.getCommandedRedundancy());
			}
		}

		return new PositionInformation(resultCurrentPosition, resultCommandedPosition, resultCurrentJointPosition, resultCommandedJointPosition);
	}

	/**
	 * Computes reference-to-destination, then composes it with the inverted
	 * flange-to-motion-center transformation to get the required flange pose. If the destination
	 * has redundancy information for the robot, inverse kinematics uses that. Otherwise it uses
	 * the joint values from requestAxisQCmdT1mOnControllerForMapping as the second argument.
	 */
	public JointPosition getJointsForDestination(AbstractFrame reference, AbstractFrame motionCenter, AbstractFrame destination) 
	{
		final ITransformation base2Dest = reference.transformationTo(destination);
		// the inverse kinematics are computed for the flange, so the
		// destination is shifted from the motion center to the flange
		final ITransformation mcp2flange = _dataSource.getTheRobot().getFlange().transformationTo(motionCenter).invert();

		final ITransformation newFlangePos = base2Dest.compose(mcp2flange);
		final Frame frameDestination = new Frame(newFlangePos);

		if (destination.getRedundancyInformationForDevice(_dataSource.getTheRobot()) != null) 
		{
			frameDestination.setRedundancyInformation(_dataSource.getTheRobot(), destination.getRedundancyInformationForDevice(_dataSource.getTheRobot()));
			return _dataSource.getTheRobot().getInverseKinematicFromFrameAndRedundancy(frameDestination); 
		} 
		else 
		{
			return _dataSource.getTheRobot().getInverseKinematic(newFlangePos, _dataSource.requestAxisQCmdT1mOnControllerForMapping());
		}
	}
}
