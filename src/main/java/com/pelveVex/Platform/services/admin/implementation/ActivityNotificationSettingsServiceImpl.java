/*
 * Stores and lists activity notification settings. Each call to
 * ActivityNotificationSettingsRepository is wrapped in ModelMapper conversions, so callers pass
 * and receive ActivityNotificationSettingsDto and never the entity.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.ActivityNotificationSettingsDto;
import com.pelveVex.Platform.entities.ActivityNotificationSettings;
import com.pelveVex.Platform.repo.ActivityNotificationSettingsRepository;
import com.pelveVex.Platform.services.admin.ActivityNotificationSettingsService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityNotificationSettingsServiceImpl implements ActivityNotificationSettingsService {

    @Autowired
    private ActivityNotificationSettingsRepository activityNotificationSettingsRepository;
    @Autowired
    private ModelMapper modelMapper;

    @Override
    public ActivityNotificationSettingsDto createSettings(ActivityNotificationSettingsDto settingsDto) {
        ActivityNotificationSettings settingsEntity = modelMapper.map(settingsDto, ActivityNotificationSettings.class);
        // The variable is reassigned to the entity that save returns, so the DTO mapped next
        // reflects the persisted state rather than the mapped input.
        settingsEntity = activityNotificationSettingsRepository.save(settingsEntity);
        return modelMapper.map(settingsEntity, ActivityNotificationSettingsDto.class);
    }

    @Override
    public List<ActivityNotificationSettingsDto> getAllSettings() {
        // Lists every stored settings record with no filter or sort; an empty table gives an empty
        // list.
        return activityNotificationSettingsRepository.findAll().stream()
                .map(settings -> modelMapper.map(settings, ActivityNotificationSettingsDto.class))
                .collect(Collectors.toList());
    }
}
