-- Reference rows that the program reads and no endpoint creates. Runs on every start, so each
-- insert keeps its fixed id and IGNOREs a row that is already there. The chat rows go to the
-- chat database on the same server.

INSERT IGNORE INTO tenants (id) VALUES (1), (2);

INSERT IGNORE INTO user_types (id, user_type) VALUES
  (1, 'Super Admin'), (12, 'Manager'), (33, 'Associate'), (34, 'Client Admin');

INSERT IGNORE INTO stores (id, name, group_key, tenant_id, city, country, created_at, updated_at) VALUES
  (1, 'Main Store', 'store-main', 1, 'Toronto', 'Canada', NOW(), NOW());

-- The first admin: admin@platform.local / Admin@123
INSERT IGNORE INTO users (id, username, password, first_name, last_name, email, status, registration_status,
                          default_password_updated, store_id, tenants_id, user_type_id, created_at, updated_at) VALUES
  (1, 'admin@platform.local', '$2a$10$l9FuaarLYsP4rMwQHmcT/.jrZowA8Rn1T2EM3TCnvP5WD2g96grte', 'Platform', 'Admin',
   'admin@platform.local', 'Active', 'Registered', 1, '1', 1, 34, NOW(), NOW());

INSERT IGNORE INTO employees (id, email, first_name, last_name, status, store_id, tenant_id, user_id, user_type_id) VALUES
  (1, 'admin@platform.local', 'Platform', 'Admin', 'Active', 1, 1, 1, 34);

-- Applications 28 to 30; 28 is the chat
INSERT IGNORE INTO user_portal_roles (id, user_id, application_id, application_role, tenants_id, created_at) VALUES
  (1, 1, 28, 'Client Admin', 1, NOW()), (2, 1, 29, 'Client Admin', 1, NOW()), (3, 1, 30, 'Client Admin', 1, NOW());

INSERT IGNORE INTO modules (id, module, title, parent_id, ordering, show_on_menu, status, is_encrypted) VALUES
  (1, 'dashboard', 'Dashboard', NULL, 1, 1, 'Active', 'No'),
  (2, 'users', 'Users', NULL, 2, 1, 'Active', 'No'),
  (3, 'helpdesk', 'Help Desk', NULL, 3, 1, 'Active', 'No'),
  (4, 'forms', 'Forms', NULL, 4, 1, 'Active', 'No');

INSERT IGNORE INTO user_type_module_rel (user_type_id, module_id, actions) VALUES
  (34, 1, 'view'), (34, 2, 'view,create,edit,delete'), (34, 3, 'view,create,edit,delete'), (34, 4, 'view,create,edit,delete'),
  (12, 1, 'view'), (12, 3, 'view,create,edit'), (33, 3, 'view,create');

INSERT IGNORE INTO help_desk_categories (id, category) VALUES (1, 'Hardware'), (2, 'Software'), (3, 'Facilities');
INSERT IGNORE INTO help_desk_priorities (id, priority) VALUES (1, 'Low'), (2, 'Medium'), (3, 'High');
INSERT IGNORE INTO help_desk_sources (id, source) VALUES (1, 'Portal'), (2, 'Email'), (3, 'Phone');
INSERT IGNORE INTO help_desk_statuses (id, status) VALUES (1, 'Open'), (2, 'In Progress'), (3, 'Resolved'), (4, 'Closed');

INSERT IGNORE INTO countries (id, name, shortname, phonecode) VALUES (1, 'Canada', 'CA', '1'), (2, 'United States', 'US', '1');
INSERT IGNORE INTO states (id, name, country_id) VALUES (1, 'Ontario', 1), (2, 'Quebec', 1), (3, 'New York', 2);
INSERT IGNORE INTO cities (id, name, state_id) VALUES (1, 'Toronto', '1'), (2, 'Ottawa', '1'), (3, 'Montreal', '2'), (4, 'Buffalo', '3');

-- The catalogue of services a vendor can offer (GET /api/admin/vendors/services)
INSERT IGNORE INTO vendor_services (id, name) VALUES (1101, 'Plumbing'), (1102, 'Electrical'), (1103, 'Cleaning');

INSERT IGNORE INTO notification_channels (id, name) VALUES (1, 'system'), (2, 'email'), (3, 'push'), (4, 'sms');
INSERT IGNORE INTO notification_types (id) VALUES (1), (2);

-- Each activity is stored and sent in the app, by mail and as a push message
INSERT IGNORE INTO activity_notification_settings (id, activity_name, notification_type_id, notification_channel_id) VALUES
  (1, 'Profile Updated', 1, 1), (2, 'Profile Updated', 1, 2), (3, 'Profile Updated', 1, 3),
  (4, 'Role Updated', 1, 1), (5, 'Role Updated', 1, 2), (6, 'Role Updated', 1, 3),
  (7, 'Password Changed', 1, 1), (8, 'Password Changed', 1, 2), (9, 'Password Changed', 1, 3),
  (10, 'Login From New Device', 1, 1), (11, 'Login From New Device', 1, 2), (12, 'Login From New Device', 1, 3),
  (13, 'Ticket Status Changed', 1, 1), (14, 'Ticket Status Changed', 1, 2), (15, 'Ticket Status Changed', 1, 3),
  (16, 'Ticket Assigned', 1, 1), (17, 'Ticket Assigned', 1, 2), (18, 'Ticket Assigned', 1, 3),
  (19, 'Ticket Comment', 1, 1), (20, 'Ticket Comment', 1, 2), (21, 'Ticket Comment', 1, 3),
  (22, 'New Form Submission', 1, 1), (23, 'New Form Submission', 1, 2), (24, 'New Form Submission', 1, 3);

INSERT IGNORE INTO activity_logs_templates (id, event_id, event_slug, logs_statement, parameters, is_activitylog, is_notification, status, user_type_id, created_at) VALUES
  (1, 1, 'ticket-created', '{user} created ticket {ticket_title}', '{user},{ticket_title}', 'Yes', 'Yes', 'Active', '34', NOW()),
  (2, 2, 'ticket-status-changed', '{user} changed the status of {ticket_title} to {status}', '{user},{ticket_title},{status}', 'Yes', 'Yes', 'Active', '34', NOW()),
  (3, 3, 'form-submitted', '{submitted_by_user} submitted {form_name}', '{submitted_by_user},{form_name}', 'Yes', 'Yes', 'Active', '34', NOW());

INSERT IGNORE INTO events_activity_logs (id) VALUES (1), (2), (3);

INSERT IGNORE INTO email_templates (id, name, tenant_id, subject, message) VALUES
  (1, 'Otp', NULL, 'Your one-time code', '<p>Your one-time code is <b>{otp}</b>. It is valid for 5 minutes.</p>'),
  (2, 'Helpdesk Register', NULL, 'You are invited to the portal', '<p>Complete your registration at <a href="{url}">{url}</a>.</p>'),
  (3, 'Customer Feedback to Admin', NULL, 'New application feedback', '<p>A customer wrote:</p><p>{feedback}</p>'),
  (5, 'Helpdesk Activity', '1', 'Ticket {ticket_number}: {activity}', '<p>Hello {name}, ticket {ticket_number}: {activity}. <a href="{url}">Open it</a>.</p><p>&copy; {year}</p>'),
  (6, 'Profile Updated 20112024', '1', 'Your profile was updated', '<p>Hello {user}, your profile has been updated.</p><p>&copy; {year}</p>'),
  (7, 'Role Updated 19122024', '1', 'Your role was updated', '<p>Hello {user}, your role is now {role}. <a href="{url}">See your profile</a>.</p><p>&copy; {year}</p>'),
  (8, 'Password Changed 05122024', '1', 'Your password was changed', '<p>Hello {user}, your password has been changed.</p><p>&copy; {year}</p>'),
  (9, 'New Login Detected 05122024', '1', 'New login detected', '<p>Hello {user}, a new login from {device} in {location}. <a href="{url}">Review it</a>.</p><p>&copy; {year}</p>'),
  (10, 'Ticket Status Changed 13112024', '1', 'Ticket status changed', '<p>Hello {user}, the status of {ticket_title} is now {status}. <a href="{url}">Open it</a>.</p><p>&copy; {year}</p>'),
  (11, 'Ticket Assigned 19112024', '1', 'A ticket was assigned to you', '<p>Hello {user}, you have been assigned {ticket_title}. <a href="{url}">Open it</a>.</p><p>&copy; {year}</p>'),
  (12, 'Ticket Comment 25112024', '1', 'New comment on a ticket', '<p>Hello {user}, {commented_user} commented on {ticket_title}. <a href="{url}">Open it</a>.</p><p>&copy; {year}</p>'),
  (13, 'New Form Submission 20112024', '1', 'New form submission', '<p>Hello {user}, {submitted_by_user} submitted {form_name}. <a href="{url}">Open it</a>.</p><p>&copy; {year}</p>');

-- Sent as stored, so it holds no placeholder. REPLACE also rewrites an older text of this row.
REPLACE INTO email_templates (id, name, tenant_id, subject, message) VALUES
  (4, 'Customer Feedback to Customer', NULL, 'Thank you for your feedback', '<p>Thank you for your feedback.</p>');

-- Chat database
INSERT IGNORE INTO platform_chat.roles (id, name) VALUES (1, 'Admin'), (2, 'Member');

INSERT IGNORE INTO platform_chat.users (id, name, email, password, is_online, is_active, privacy, store_id, tenat_id, is_external, created_at, updated_at) VALUES
  (1, 'Platform Admin', 'admin@platform.local', '$2a$10$l9FuaarLYsP4rMwQHmcT/.jrZowA8Rn1T2EM3TCnvP5WD2g96grte', 0, 1, 1, '1', 1, 0, NOW(), NOW());

INSERT IGNORE INTO platform_chat.model_has_roles (model_id, role_id, model_type) VALUES (1, 1, 'user');

INSERT IGNORE INTO platform_chat.`groups` (id, name, group_key, group_type, privacy, is_announcement, is_manager, tenat_id, created_by, created_at, updated_at) VALUES
  ('00000000-0000-0000-0000-000000000001', 'Main Store', 'store-main', 1, 1, 0, 0, 1, 1, NOW(), NOW()),
  ('00000000-0000-0000-0000-000000000002', 'Announcements', NULL, 1, 1, 1, 0, 1, 1, NOW(), NOW()),
  ('00000000-0000-0000-0000-000000000003', 'Managers', NULL, 1, 1, 0, 1, 1, 1, NOW(), NOW());

INSERT IGNORE INTO platform_chat.group_users (id, group_id, user_id, role, created_at) VALUES
  (1, '00000000-0000-0000-0000-000000000001', 1, 2, NOW()),
  (2, '00000000-0000-0000-0000-000000000002', 1, 2, NOW()),
  (3, '00000000-0000-0000-0000-000000000003', 1, 2, NOW());

-- The admin's chat status, which update-user-status changes (no endpoint creates one)
INSERT IGNORE INTO platform_chat.user_status (id, user_id, emoji, status) VALUES (1500, 1, ':)', 'Available');
