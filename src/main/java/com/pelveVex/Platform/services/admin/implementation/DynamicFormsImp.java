/*
 * Manages dynamic form definitions and the entries submitted to them: creating, listing, updating
 * and deleting forms, and saving, listing and editing entries. Each write goes to the relational
 * repositories first, then asks the search migration service to resync the affected form by id.
 * Any failure in that resync is printed and swallowed, so the database change still stands.
 * Creating a form also registers a module for it and grants that module to five fixed user type
 * ids. Submitting an entry also serialises the saved record to JSON and sends a notification to
 * the form's creator and to the tenant's users of type 34.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.dto.DynamicFormDataDto;
import com.pelveVex.Platform.dto.DynamicFormsDto;
import com.pelveVex.Platform.dto.UserTypeModuleRelId;
import com.pelveVex.Platform.entities.DynamicFormData;
import com.pelveVex.Platform.entities.DynamicForms;
import com.pelveVex.Platform.entities.Modules;
import com.pelveVex.Platform.entities.UserTypeModuleRel;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.repo.DynamicFormDataRepository;
import com.pelveVex.Platform.repo.DynamicFormsRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.repo.UserTypeModuleRelRepository;
import com.pelveVex.Platform.services.ESMigrationService;
import com.pelveVex.Platform.services.admin.DynamicFormsService;
import com.pelveVex.Platform.services.admin.ModuleService;
import com.pelveVex.Platform.services.admin.PlatformNotificationsService;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DynamicFormsImp implements DynamicFormsService {


    @Autowired
    public DynamicFormsRepository dynamicFormsRepository;

    @Autowired
    public DynamicFormDataRepository dynamicFormDataRepository;

    @Autowired
    private ModuleService moduleService;

    @Autowired
    private UserTypeModuleRelRepository userTypeModuleRelRepository;

    @Autowired
    public ModelMapper modelMapper;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private ESMigrationService esMigrationService;

    @Autowired
    private  AwsKeyDecryptionManager awsKeyDecryptionManager;


    @Value("${portal-admin-url}")
    private  String adminUrl;

    @Autowired
    private UserRepository userRepository;


    @Autowired
    private PlatformNotificationsService platformNotificationsService;



    /**
     * Runs in one transaction. The form is saved first so that its generated id exists before a
     * module is built from it, and the relation rows then point at that module's id. An exception
     * from the module or relation saves propagates out of the method. A search failure is caught
     * inside, so it never reaches the transaction.
     */
    @Override
    @Transactional
    public DynamicFormsDto createForm(DynamicFormsDto dynamicFormsDto) {

        DynamicForms dynamicForms = modelMapper.map(dynamicFormsDto, DynamicForms.class);
        DynamicForms savedForm = dynamicFormsRepository.save(dynamicForms);
        Modules modules = moduleService.createModuleForDynamicForm(savedForm);


        // Grants the new module to five fixed user type ids, each with a null second argument.
        // Each pair of type id and module id forms the composite key of one relation row.
        List<UserTypeModuleRel> userModuleRelations = Arrays.asList(
                new UserTypeModuleRel(new UserTypeModuleRelId(1L, modules.getId()), null),
                new UserTypeModuleRel(new UserTypeModuleRelId(34L, modules.getId()), null),
                new UserTypeModuleRel(new UserTypeModuleRelId(12L, modules.getId()), null),
                new UserTypeModuleRel(new UserTypeModuleRelId(33L, modules.getId()), null),
                new UserTypeModuleRel(new UserTypeModuleRelId(28L, modules.getId()), null)
        );

        userTypeModuleRelRepository.saveAll(userModuleRelations);

        // The search sync runs only after the database writes, so the form it is given by id has
        // already been saved.
        try {
            esMigrationService.migrateForm(savedForm.getId(), "CREATE");
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }


        return modelMapper.map(savedForm, DynamicFormsDto.class);
    }



    /**
     * Newest first by descending id, so forms with ids 7, 3 and 9 come back as 9, 7, 3.
     */
    @Override
    public List<DynamicFormsDto> getAllForms() {
        Sort sort = Sort.by(Sort.Direction.DESC, "id");

        return dynamicFormsRepository
                .findAll(sort)
                .stream()
                .map(form -> modelMapper.map(form, DynamicFormsDto.class))
                .collect(Collectors.toList());
    }

    /**
     * Returns empty when no form has the given id. Otherwise the stored id is copied onto the
     * incoming DTO, so the mapped entity carries that id and save targets the existing row. Every
     * other field is taken as the DTO holds it, not kept from the stored row.
     */
    @Override
    public Optional<DynamicFormsDto> updateDynamicForms(Integer id, DynamicFormsDto dynamicFormsDto) {

        Optional<DynamicForms> dynamicForms = dynamicFormsRepository.findById(id);
        if (dynamicForms.isPresent()) {
            dynamicFormsDto.setId(dynamicForms.get().getId());
            DynamicForms updatedDynamicForms = modelMapper.map(dynamicFormsDto, DynamicForms.class);
            DynamicForms savedForm = dynamicFormsRepository.save(updatedDynamicForms);

            try {
                esMigrationService.migrateForm(savedForm.getId(), "UPDATE");
            } catch (Exception ex) {
                System.err.println("Error on Elastic Search: " + ex.getMessage());
            }

            return Optional.of(modelMapper.map(savedForm, DynamicFormsDto.class));

        }

        return Optional.empty();
    }

    /**
     * Deletes by the id narrowed to int, then asks search to drop the form under that same int id.
     * The fixed success string is returned whenever the repository call does not throw, because
     * search errors are caught here.
     */
    @Override
    public String deleteDynamicForms(Long id) {
        dynamicFormsRepository.deleteById(id.intValue());
        try {
            esMigrationService.migrateForm(id.intValue(), "DELETE");
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }
        return "Deleted Successfully";
    }

    /**
     * Lists one form's entries, newest id first.
     */
    @Override
    public List<DynamicFormDataDto> getFormDataByFormId(Integer formId) {

        Sort sort = Sort.by(Sort.Direction.DESC, "id");

        return dynamicFormDataRepository.findByFormId(formId,sort)
                .stream()
                .map(entry -> modelMapper.map(entry, DynamicFormDataDto.class))
                .collect(Collectors.toList());
    }

    /**
     * Stamps the caller's id and name on the entry and saves it, then serialises the saved entity
     * to JSON for the notification payload. If serialisation fails, the method throws with the row
     * already saved.
     */
    @Override
    public DynamicFormDataDto submitFormData(DynamicFormDataDto dynamicFormDataDto, Long userId, String username) {

        DynamicFormData dynamicFormDataEntity = modelMapper.map(dynamicFormDataDto, DynamicFormData.class);

        dynamicFormDataEntity.setSubmittedById(userId);
        dynamicFormDataEntity.setSubmittedByName(username);

        DynamicFormData savedFormData = dynamicFormDataRepository.save(dynamicFormDataEntity);

        ObjectMapper objectMapper = new ObjectMapper();

        String jsonData;
        try {
            jsonData = objectMapper.writeValueAsString(savedFormData);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Error while converting Form Response Object into Data"+ e);
        }

        // Resyncs the parent form, not the entry, using the form id carried by the saved record.
        try {
            esMigrationService.migrateForm(savedFormData.getFormId(), "UPDATE");
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }

        // This whole block only builds and sends notifications. Any exception in it, such as a
        // missing form, a missing submitter, a non-numeric tenant id or an empty entry list, is
        // printed and swallowed, so the saved entry is still returned.
        try {
            DynamicForms dynamicForms = dynamicFormsRepository.findById(dynamicFormDataDto.getFormId())
                    .orElseThrow(() -> new RuntimeException("DynamicForm not found with id: " + dynamicFormDataDto.getFormId()));
            long formCreatorId = dynamicForms.getCreatedById();
            Optional<Users> creator = userRepository.findById(formCreatorId);

            Optional<Users> subittedBy = userRepository.findById(userId);
            String submittedByFirstName = awsKeyDecryptionManager.DecryptData(subittedBy.get().getFirstName());
            String submittedByLastName = awsKeyDecryptionManager.DecryptData(subittedBy.get().getLastName());

            List<Users> adminUsers = userRepository.findByUserTypeIdAndTenantsId(34, Integer.parseInt(dynamicFormDataDto.getTenantId()));

            List<DynamicFormDataDto> dynamicFormDataDtoList = dynamicFormDataRepository.findFormDataWithNameByFormId(dynamicFormDataDto.getFormId());
            String formName = dynamicFormDataDtoList.get(0).getFormName();
            // The link is adminUrl followed by this path and the form id, e.g. form 12 gives
            // adminUrl + "generated_forms/view_formdata/12". adminUrl needs a trailing slash for
            // the path to join cleanly.
            String formUrl = adminUrl +"generated_forms/view_formdata/"+ dynamicFormDataDto.getFormId();

            // Merges the tenant's type-34 users with the creator. Whether a creator already in
            // that list is notified only once depends on how Users defines equals and hashCode.
            Set<Users> recipients = new HashSet<>(adminUsers);
            creator.ifPresent(recipients::add);

            // Sends one notification per recipient so that each one gets their own decrypted full
            // name in {user}. The sender fields are always the submitter, and every recipient gets
            // the same JSON payload.
            for (Users recipient : recipients) {
                Map<String, String> individualPlaceholders = new HashMap<>();
                String decryptedFirstName = awsKeyDecryptionManager.DecryptData(recipient.getFirstName());
                String decryptedLastName = awsKeyDecryptionManager.DecryptData(recipient.getLastName());
                String fullName = decryptedFirstName + " " + decryptedLastName;
                individualPlaceholders.put("{user}", fullName);
                individualPlaceholders.put("{submitted_by_user}", submittedByFirstName + " "+ submittedByLastName);
                individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));
                individualPlaceholders.put("{url}", formUrl);
                individualPlaceholders.put("{form_name}",formName);

                platformNotificationsService.createNotification(
                        userId,
                        username,
                        "New Form Submission",
                        "New Entry",
                        "A new entry has been submitted to " + formName,
                        "New Form Submission 20112024",
                        dynamicFormDataDto.getTenantId(),
                        individualPlaceholders,
                        Collections.singletonList(recipient.getUsername()),
                        ModuleName.FORM,
                        jsonData,NotificationAction.FORM);
            }
        } catch (Exception e) {
            System.err.println("Notification error: " + e.getMessage());
            e.printStackTrace();
        }

        return modelMapper.map(savedFormData, DynamicFormDataDto.class);
    }

    /**
     * Replaces only formData on the existing row and keeps its other stored fields. Throws if the
     * id is unknown. The returned DTO is built by hand with null in the seventh position, so that
     * field is never filled on this path.
     */
    @Override
    public DynamicFormDataDto updateFormData(Integer id, DynamicFormDataDto dynamicFormDataDto) {

        DynamicFormData existingData = dynamicFormDataRepository.findById(id).orElseThrow(() -> new RuntimeException("Record not found with ID: " + id));

        existingData.setFormData(dynamicFormDataDto.getFormData());

        DynamicFormData updatedData = dynamicFormDataRepository.save(existingData);

        try {
            esMigrationService.migrateForm(updatedData.getFormId(), "UPDATE");
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }

        return new DynamicFormDataDto(
                updatedData.getId(),
                updatedData.getFormId(),
                updatedData.getFormData(),
                updatedData.getCreatedAt(),
                updatedData.getUpdatedAt(),
                updatedData.getTenantId(),
                null,
                updatedData.getSubmittedById(),
                updatedData.getSubmittedByName()
        );
    }

}
